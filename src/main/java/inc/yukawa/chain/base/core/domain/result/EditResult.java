package inc.yukawa.chain.base.core.domain.result;

import lombok.AllArgsConstructor;
import lombok.Data;
import lombok.NoArgsConstructor;

/**
 * Tells which edit was done on which entity type and key.
 */
@Data
@NoArgsConstructor
@AllArgsConstructor
public class EditResult {
    private String action;
    private Class<?> type;
    private Object key;
}
