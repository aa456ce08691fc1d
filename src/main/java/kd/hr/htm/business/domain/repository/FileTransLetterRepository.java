/*
 * Reads file-transfer-letter tasks (htm_filetransletter): issuing the letter that moves a leaving
 * employee's personnel file.
 */
package kd.hr.htm.business.domain.repository;

/**
 * 档案转移函仓储
 */
public class FileTransLetterRepository extends HtmBaseRepository {

    private static final FileTransLetterRepository INSTANCE = new FileTransLetterRepository();

    private FileTransLetterRepository() {
        super("htm_filetransletter");
    }

    public static FileTransLetterRepository getInstance() {
        return INSTANCE;
    }
}
