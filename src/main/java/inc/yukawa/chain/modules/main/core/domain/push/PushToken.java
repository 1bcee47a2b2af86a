/*
 * JPA entity for a device push token, keyed by the token itself. It records the owning user, the
 * operating system and when the token was last checked.
 */
package inc.yukawa.chain.modules.main.core.domain.push;

import inc.yukawa.chain.base.core.domain.Keyed;

import jakarta.persistence.Entity;
import jakarta.persistence.Id;

import java.time.Instant;

import lombok.Getter;
import lombok.Setter;

/**
 * A device's push token of a user.
 */
@Getter
@Setter
@Entity
public class PushToken implements Keyed<String> {
    @Id
    private String token;
    private String userId;
    private Instant lastTokenCheck;
    private String operatingSystem;

    @Override
    public String key() {
        return token;
    }
}
