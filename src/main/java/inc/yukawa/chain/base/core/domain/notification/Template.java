/*
 * JPA entity for a notification template keyed by id. It holds name, short name, description,
 * language and body, plus the Change stamp that JpaRepo.put fills when it has a caller.
 */
package inc.yukawa.chain.base.core.domain.notification;

import inc.yukawa.chain.base.core.domain.Keyed;
import inc.yukawa.chain.base.core.domain.change.Change;
import inc.yukawa.chain.base.core.domain.change.Changeable;

import jakarta.persistence.Column;
import jakarta.persistence.Embedded;
import jakarta.persistence.Entity;
import jakarta.persistence.Id;

import lombok.Getter;
import lombok.Setter;

/**
 * A notification text in one language.
 */
@Getter
@Setter
@Entity
public class Template implements Keyed<String>, Changeable {
    @Id
    private String id;
    private String name;
    private String shortName;
    private String desc;
    /**
     * The body maps to a text column rather than a default string column with a length limit.
     */
    @Column(columnDefinition = "text")
    private String body;
    private String lang;
    @Embedded
    private Change change;

    @Override
    public String key() {
        return id;
    }
}
