/*
 * Composite key of Member; its field names and types mirror Member's two @Id fields, as @IdClass
 * requires.
 */
package inc.yukawa.chain.modules.main.core.domain.group;

import java.io.Serializable;

import lombok.AllArgsConstructor;
import lombok.Data;
import lombok.NoArgsConstructor;

@Data
@NoArgsConstructor
@AllArgsConstructor
public class MemberPK implements Serializable {
    private String userId;
    private String groupName;
}
