package inc.yukawa.chain.security.domain;

import jakarta.persistence.ElementCollection;
import jakarta.persistence.Entity;
import jakarta.persistence.GeneratedValue;
import jakarta.persistence.Id;

import java.util.Set;

import lombok.Getter;
import lombok.Setter;

/**
 * The groups a user or an account is in.
 */
@Getter
@Setter
@Entity
public class GroupContext {
    @Id
    @GeneratedValue
    private Long id;
    @ElementCollection
    private Set<String> groups;
}
