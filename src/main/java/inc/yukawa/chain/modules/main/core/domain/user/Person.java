/*
 * JPA entity for the personal data behind a user. It has a generated numeric id and a set of
 * addresses kept as an element collection.
 */
package inc.yukawa.chain.modules.main.core.domain.user;

import jakarta.persistence.ElementCollection;
import jakarta.persistence.Entity;
import jakarta.persistence.GeneratedValue;
import jakarta.persistence.Id;

import java.util.Set;

import lombok.Getter;
import lombok.Setter;

/**
 * The person behind a user.
 */
@Getter
@Setter
@Entity
public class Person {
    @Id
    @GeneratedValue
    private Long id;
    private String firstName;
    private String lastName;
    private String companyName;
    private String email;
    private String phoneNumber;
    private String mobile;
    @ElementCollection
    private Set<String> addresses;
}
