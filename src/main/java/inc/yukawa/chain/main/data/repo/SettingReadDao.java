/*
 * Reads settings with criteria predicates for module, short name and org, an optional change
 * sub-filter, and a keyword over SEARCH_FIELDS.
 */
package inc.yukawa.chain.main.data.repo;

import inc.yukawa.chain.base.core.domain.change.Change;
import inc.yukawa.chain.base.hibernate.repo.HibernateReactiveReadDao;
import inc.yukawa.chain.modules.main.core.domain.setting.Setting;
import inc.yukawa.chain.modules.main.core.domain.setting.SettingFilter;

import jakarta.persistence.criteria.CriteriaBuilder;
import jakarta.persistence.criteria.Path;
import jakarta.persistence.criteria.Predicate;
import jakarta.persistence.criteria.Root;

import java.util.ArrayList;
import java.util.List;

import org.hibernate.reactive.mutiny.Mutiny;

public class SettingReadDao extends HibernateReactiveReadDao<String, Setting, SettingFilter> {

    public SettingReadDao(Mutiny.SessionFactory sessionFactory) {
        super(sessionFactory);
    }

    @Override
    protected List<Predicate> withPredicates(
            SettingFilter filter,
            Root<Setting> root,
            CriteriaBuilder cb
    ) {
        List<Predicate> predicates = new ArrayList<>();
        whereEquals(predicates, cb, root.get("module"),    filter::getModule);
        whereEquals(predicates, cb, root.get("shortName"), filter::getShortName);
        // Module, short name and org are each matched by equality, so they can be combined to
        // address a setting within one org.
        whereEquals(predicates, cb, root.get("orgId"),     filter::getOrgId);
        // within change
        var changeFilter = filter.getChange();
        // The change user and date are only constrained when a change sub-filter is set.
        if (changeFilter != null) {
            Path<Change> changePath = root.get("change");
            whereEquals(predicates, cb, changePath.get("user"), changeFilter::getUser);
            whereBetween(predicates, cb, changePath.get("date"), changeFilter::getDate);
        }
        // within keyword
        whereKeyword(predicates, cb, SEARCH_FIELDS, root, filter::getKeyword);
        return predicates;
    }

    /**
     * The keyword search includes "value", so a setting can be found by the text of its stored
     * value as well as by its name or description.
     */
    public static final String[] SEARCH_FIELDS = {
        "name",
        "shortName",
        "desc",
        "value"
    };

}
