/*
 * Criteria for finding templates. RepoJobsTest finds templates by each field, and by a keyword
 * that hits the body or the description whatever its case.
 */
package inc.yukawa.chain.base.core.domain.notification;

import inc.yukawa.chain.base.core.domain.change.ChangeFilter;

import lombok.Data;

@Data
public class TemplateFilter {
    private String id;
    private String name;
    private String shortName;
    private String description;
    private String lang;
    private ChangeFilter change;
    private String keyword;
}
