/*
 * Embedded account flags. Each is a Boolean, so it can also be null, which AccountFilter can use
 * to leave a flag unset.
 */
package inc.yukawa.chain.security.domain;

import jakarta.persistence.Embeddable;

import lombok.Data;

@Data
@Embeddable
public class AccountStatus {
    private Boolean enabled;
    private Boolean accountNonExpired;
    private Boolean accountNonLocked;
    private Boolean credentialsNonExpired;
}
