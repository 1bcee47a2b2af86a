package inc.yukawa.chain.base.core.domain.range;

import java.time.Instant;

import lombok.AllArgsConstructor;
import lombok.Data;
import lombok.NoArgsConstructor;

/**
 * A time range; an end that is null leaves that side open.
 */
@Data
@NoArgsConstructor
@AllArgsConstructor
public class DateRange {
    private Instant from;
    private Instant to;
}
