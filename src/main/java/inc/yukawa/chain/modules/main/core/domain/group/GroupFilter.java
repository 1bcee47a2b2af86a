/*
 * Criteria for finding groups. RepoJobsTest expects groupNames and types to match any listed
 * value, and showGlobals true to add the groups without org to an orgId search.
 */
package inc.yukawa.chain.modules.main.core.domain.group;

import inc.yukawa.chain.base.core.domain.change.ChangeFilter;

import java.util.List;

import lombok.Data;

@Data
public class GroupFilter {
    private String groupName;
    private List<String> groupNames;
    private List<String> types;
    private Boolean showGlobals;
    private String orgId;
    private String parentId;
    private String type;
    private ChangeFilter change;
    private String keyword;
}
