/*
 * Criteria for finding accounts by user id, username, status flags and a range of password change
 * times.
 */
package inc.yukawa.chain.security.filter;

import inc.yukawa.chain.base.core.domain.range.DateRange;
import inc.yukawa.chain.security.domain.AccountStatus;

import lombok.Data;

@Data
public class AccountFilter {
    private String userId;
    private String username;
    private AccountStatus status;
    private DateRange passChangeDateRange;
}
