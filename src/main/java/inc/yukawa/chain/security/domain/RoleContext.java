/*
 * JPA entity holding a set of role names in an element collection, with a generated id.
 * AccountEntity owns a set of them, and its graph loads the roles.
 */
package inc.yukawa.chain.security.domain;

import jakarta.persistence.ElementCollection;
import jakarta.persistence.Entity;
import jakarta.persistence.GeneratedValue;
import jakarta.persistence.Id;

import java.util.Set;

import lombok.Getter;
import lombok.Setter;

/**
 * The roles an account holds.
 */
@Getter
@Setter
@Entity
public class RoleContext {
    @Id
    @GeneratedValue
    private Long id;
    @ElementCollection
    private Set<String> roles;
}
