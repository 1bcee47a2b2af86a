/*
 * JPA entity for a user keyed by userId. It owns its Person one-to-one and holds a list of org
 * ids, a set of group contexts and a Change stamp. The graph fullUser loads the person with its
 * addresses, together with the org ids.
 */
package inc.yukawa.chain.modules.main.core.domain.user;

import inc.yukawa.chain.base.core.domain.Keyed;
import inc.yukawa.chain.base.core.domain.change.Change;
import inc.yukawa.chain.base.core.domain.change.Changeable;
import inc.yukawa.chain.security.domain.GroupContext;

import jakarta.persistence.CascadeType;
import jakarta.persistence.ElementCollection;
import jakarta.persistence.Embedded;
import jakarta.persistence.Entity;
import jakarta.persistence.FetchType;
import jakarta.persistence.Id;
import jakarta.persistence.NamedAttributeNode;
import jakarta.persistence.NamedEntityGraph;
import jakarta.persistence.NamedSubgraph;
import jakarta.persistence.OneToMany;
import jakarta.persistence.OneToOne;

import java.util.HashSet;
import java.util.List;
import java.util.Set;

import lombok.Getter;
import lombok.Setter;

/**
 * A user with an optional person, the orgs it belongs to and its group contexts.
 */
@Getter
@Setter
@Entity
@NamedEntityGraph(name = "fullUser",
        attributeNodes = {@NamedAttributeNode(value = "person", subgraph = "person"), @NamedAttributeNode("orgIds")},
        subgraphs = @NamedSubgraph(name = "person", attributeNodes = @NamedAttributeNode("addresses")))
public class User implements Keyed<String>, Changeable {
    @Id
    private String userId;
    private String username;
    private String defaultOrgId;
    // Cascade ALL with orphanRemoval: saving or deleting the user does the same to its person, and
    // replacing or nulling the person deletes the old one.
    @OneToOne(cascade = CascadeType.ALL, orphanRemoval = true)
    private Person person;
    // EAGER, so the org ids load with every user, even without the graph.
    @ElementCollection(fetch = FetchType.EAGER)
    private List<String> orgIds;
    // Starts as an empty set, so a new user has no null contexts. Cascade ALL saves and removes
    // contexts with the user. There is no orphanRemoval, so taking a context out of the set does
    // not delete the GroupContext entity.
    @OneToMany(cascade = CascadeType.ALL)
    private Set<GroupContext> groupContexts = new HashSet<>();
    @Embedded
    private Change change;

    @Override
    public String key() {
        return userId;
    }
}
