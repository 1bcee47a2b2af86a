/*
 * JPA entity for a group keyed by its name. It has type, org, parent, a set of role names,
 * embedded info and a Change stamp; the named graph fullGroup covers the role collection.
 */
package inc.yukawa.chain.modules.main.core.domain.group;

import inc.yukawa.chain.base.core.domain.Keyed;
import inc.yukawa.chain.base.core.domain.change.Change;
import inc.yukawa.chain.base.core.domain.change.Changeable;

import jakarta.persistence.AttributeOverride;
import jakarta.persistence.Column;
import jakarta.persistence.ElementCollection;
import jakarta.persistence.Embedded;
import jakarta.persistence.Entity;
import jakarta.persistence.Id;
import jakarta.persistence.NamedAttributeNode;
import jakarta.persistence.NamedEntityGraph;

import java.util.Set;

import lombok.Getter;
import lombok.Setter;

/**
 * A group of an org, or a global one without org, granting its roles.
 */
@Getter
@Setter
@Entity
@NamedEntityGraph(name = "fullGroup", attributeNodes = @NamedAttributeNode("roles"))
public class Group implements Keyed<String>, Changeable {
    @Id
    private String name;
    private String type;
    private String orgId;
    private String parentId;
    @ElementCollection
    private Set<String> roles;
    /**
     * GroupInfo has its own name field, whose column would clash with the group's name column, so
     * it is moved to info_name.
     */
    @Embedded
    @AttributeOverride(name = "name", column = @Column(name = "info_name"))
    private GroupInfo info;
    @Embedded
    private Change change;

    @Override
    public String key() {
        return name;
    }
}
