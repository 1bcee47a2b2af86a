/*
 * Criteria for finding settings by module, short name, org, change stamp or keyword, as
 * RepoJobsTest exercises.
 */
package inc.yukawa.chain.modules.main.core.domain.setting;

import inc.yukawa.chain.base.core.domain.change.ChangeFilter;

import lombok.Data;

@Data
public class SettingFilter {
    private String module;
    private String shortName;
    private String orgId;
    private ChangeFilter change;
    private String keyword;
}
