// Stand-in for the host platform's LogFactory (kd.bos): loggers that write to stderr ("{}" filled
// from the arguments); info lines only when the system property host.log is "info".
package kd.bos.logging;

public class LogFactory {
    public static Log getLog(Class<?> owner) {
        String name = owner.getSimpleName();
        return new Log() {
            @Override
            public void info(String message, Object... args) {
                if ("info".equals(System.getProperty("host.log"))) {
                    System.err.println("INFO " + name + " " + fill(message, args));
                }
            }

            @Override
            public void warn(String message, Object... args) {
                System.err.println("WARN " + name + " " + fill(message, args));
            }

            @Override
            public void error(String message, Object... args) {
                System.err.println("ERROR " + name + " " + fill(message, args));
            }

            @Override
            public void error(String message, Throwable error) {
                System.err.println("ERROR " + name + " " + message + " " + error);
            }

            @Override
            public void error(Throwable error) {
                System.err.println("ERROR " + name + " " + error);
            }
        };
    }

    private static String fill(String message, Object... args) {
        StringBuilder text = new StringBuilder();
        int from = 0;
        int next = 0;
        for (int at = message.indexOf("{}"); at >= 0 && next < args.length; at = message.indexOf("{}", from)) {
            text.append(message, from, at).append(args[next++]);
            from = at + 2;
        }
        return text.append(message.substring(from)).toString();
    }
}
