package inc.yukawa.chain.base.core.domain.change;

import jakarta.persistence.Embeddable;

import java.time.Instant;

import lombok.AllArgsConstructor;
import lombok.Data;
import lombok.NoArgsConstructor;

/**
 * Who changed an entity last, and when.
 */
@Data
@NoArgsConstructor
@AllArgsConstructor
@Embeddable
public class Change {
    private String user;
    private Instant date;
}
