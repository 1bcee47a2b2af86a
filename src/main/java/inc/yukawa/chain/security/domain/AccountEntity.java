/*
 * JPA entity for a login account keyed by username and linked to a user by userId. It holds the
 * password, an embedded status, the time of the last password change, and sets of role and group
 * contexts. The graph fullAccount loads both context sets along with the roles and groups inside
 * each.
 */
package inc.yukawa.chain.security.domain;

import inc.yukawa.chain.base.core.domain.Keyed;

import jakarta.persistence.CascadeType;
import jakarta.persistence.Embedded;
import jakarta.persistence.Entity;
import jakarta.persistence.Id;
import jakarta.persistence.NamedAttributeNode;
import jakarta.persistence.NamedEntityGraph;
import jakarta.persistence.NamedSubgraph;
import jakarta.persistence.OneToMany;

import java.time.Instant;
import java.util.Set;

import lombok.Getter;
import lombok.Setter;

/**
 * The login of a user: password, status, roles and groups.
 */
@Getter
@Setter
@Entity
@NamedEntityGraph(name = "fullAccount",
        attributeNodes = {
                @NamedAttributeNode(value = "roleContexts", subgraph = "roles"),
                @NamedAttributeNode(value = "groupContexts", subgraph = "groups")},
        subgraphs = {
                @NamedSubgraph(name = "roles", attributeNodes = @NamedAttributeNode("roles")),
                @NamedSubgraph(name = "groups", attributeNodes = @NamedAttributeNode("groups"))})
public class AccountEntity implements Keyed<String> {
    @Id
    private String username;
    private String userId;
    private String password;
    // The status flags are stored as columns of the account row.
    @Embedded
    private AccountStatus status;
    private Instant passChangeDate;
    // Cascade ALL: role and group contexts are saved and removed with the account.
    @OneToMany(cascade = CascadeType.ALL)
    private Set<RoleContext> roleContexts;
    @OneToMany(cascade = CascadeType.ALL)
    private Set<GroupContext> groupContexts;

    @Override
    public String key() {
        return username;
    }
}
