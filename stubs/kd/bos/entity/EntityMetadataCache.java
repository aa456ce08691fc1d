// Stand-in for the host platform's EntityMetadataCache (kd.bos): entity types by number, read from
// the form metadata and the stand-in's entity files.
package kd.bos.entity;

import stub.host.Schema;

public class EntityMetadataCache {
    public static MainEntityType getDataEntityType(String entityNumber) {
        return Schema.entity(entityNumber);
    }
}
