/*
 * Descriptive texts of a group, embedded as columns of the group's own table.
 */
package inc.yukawa.chain.modules.main.core.domain.group;

import jakarta.persistence.Embeddable;

import lombok.Data;

@Data
@Embeddable
public class GroupInfo {
    private String name;
    private String shortName;
    private String desc;
}
