/*
 * Reads groups through criteria queries. withFetch joins roles, and withPredicates maps
 * GroupFilter fields, an optional change sub-filter and a keyword onto predicates over name, type,
 * org, parent, change and the SEARCH_FIELDS.
 */
package inc.yukawa.chain.main.data.repo;

import inc.yukawa.chain.base.core.domain.change.Change;
import inc.yukawa.chain.base.hibernate.repo.HibernateReactiveReadDao;
import inc.yukawa.chain.modules.main.core.domain.group.Group;
import inc.yukawa.chain.modules.main.core.domain.group.GroupFilter;

import jakarta.persistence.criteria.CriteriaBuilder;
import jakarta.persistence.criteria.CriteriaQuery;
import jakarta.persistence.criteria.JoinType;
import jakarta.persistence.criteria.Path;
import jakarta.persistence.criteria.Predicate;
import jakarta.persistence.criteria.Root;

import java.util.ArrayList;
import java.util.List;

import org.hibernate.reactive.mutiny.Mutiny;

public class GroupReadDao extends HibernateReactiveReadDao<String, Group, GroupFilter> {

    public GroupReadDao(Mutiny.SessionFactory sessionFactory) {
        super(sessionFactory);
        // "fullGroup" is also the graph name GroupWriteDao registers.
        setLoadGraphName("fullGroup");
    }

    @Override
    protected void withFetch(
        CriteriaQuery<?> query,
        Root<Group> root,
        GroupFilter filter
    ) {
        root.fetch("roles", JoinType.LEFT);
        // The left fetch of roles yields one row per role, so distinct is needed to return each
        // group once.
        query.distinct(true);
    }

    @Override
    protected List<Predicate> withPredicates(
        GroupFilter filter,
        Root<Group> root,
        CriteriaBuilder cb
    ) {
        List<Predicate> predicates = new ArrayList<>();
        whereEquals(predicates, cb, root.get("name"),     filter::getGroupName);
        // Both a single group name and a list of names can be supplied; each one adds its own
        // predicate on the same name column.
        whereIn(predicates, cb, root.get("name"),     filter::getGroupNames);
        whereIn(predicates, cb, root.get("type"),     filter::getTypes);
        // With showGlobals true, groups without an org qualify alongside those of the filter's
        // org. For example, orgId "a" returns groups of org "a" plus groups whose orgId is null.
        if (Boolean.TRUE.equals(filter.getShowGlobals())) {
            List<Predicate> preds = new ArrayList<>();
            preds.add(root.get("orgId").isNull());
            whereEquals(preds, cb, root.get("orgId"), filter::getOrgId);
            predicates.add(cb.or(preds.toArray(new Predicate[0])));
        }
        else {
            // Without showGlobals, only the org equality predicate applies and groups with a null
            // orgId are not added.
            whereEquals(predicates, cb, root.get("orgId"), filter::getOrgId);
        }
        whereEquals(predicates, cb, root.get("parentId"), filter::getParentId);
        whereEquals(predicates, cb, root.get("type"),     filter::getType);
        // within change
        var changeFilter = filter.getChange();
        // The change user and date are only constrained when a change sub-filter is set.
        if (changeFilter != null) {
            Path<Change> changePath = root.get("change");
            whereEquals(predicates, cb, changePath.get("user"), changeFilter::getUser);
            whereBetween(predicates, cb, changePath.get("date"), changeFilter::getDate);
        }
        // The keyword is matched across SEARCH_FIELDS, which are resolved from the root.
        whereKeyword(predicates, cb, SEARCH_FIELDS, root, filter::getKeyword);
        return predicates;
    }

    /**
     * The dotted names address attributes nested under the group's info.
     */
    public static final String[] SEARCH_FIELDS = {
        "name",
        "info.name",
        "info.shortName",
        "info.desc"
    };
}
