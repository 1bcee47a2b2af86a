/*
 * JPA entity for a module setting keyed by id. It holds module, short name, an optional org, name,
 * description, a value and a Change stamp. RepoJobsTest stores a JSON string as the value, which
 * the entity keeps as plain text.
 */
package inc.yukawa.chain.modules.main.core.domain.setting;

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
 * A named value of a module, optionally for one org.
 */
@Getter
@Setter
@Entity
public class Setting implements Keyed<String>, Changeable {
    @Id
    private String id;
    private String module;
    private String shortName;
    private String orgId;
    private String name;
    private String desc;
    /**
     * The value maps to a text column rather than a length-limited string column.
     */
    @Column(columnDefinition = "text")
    private String value;
    @Embedded
    private Change change;

    @Override
    public String key() {
        return id;
    }
}
