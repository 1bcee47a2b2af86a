/*
 * Criteria for finding users by their own fields, by person fields through a nested PersonFilter,
 * by group and org lists, by change stamp or by keyword. It also has a flag for loading group
 * contexts.
 */
package inc.yukawa.chain.modules.main.core.domain.user;

import inc.yukawa.chain.base.core.domain.change.ChangeFilter;

import java.util.List;

import lombok.Data;

@Data
public class UserFilter {
    private String userId;
    private String username;
    private String defaultOrgId;
    private PersonFilter personFilter;
    private List<String> groups;
    private List<String> orgIds;
    private ChangeFilter change;
    private String keyword;
    /**
     * Only TRUE loads the group contexts of the users found.
     */
    private Boolean withGroupContexts;
}
