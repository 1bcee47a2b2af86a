/*
 * Filter on the Change stamp: who made the change and a range of change times.
 */
package inc.yukawa.chain.base.core.domain.change;

import inc.yukawa.chain.base.core.domain.range.DateRange;

import lombok.Data;

@Data
public class ChangeFilter {
    private String user;
    private DateRange date;
}
