/*
 * Turns a TemplateFilter into the criteria predicates the reactive Hibernate read base class uses
 * when querying Template entities. The single list it returns holds exact-match conditions on
 * template fields, optional conditions from the change record, and a keyword condition over
 * SEARCH_FIELDS.
 */
package inc.yukawa.chain.main.data.repo;

import inc.yukawa.chain.base.core.domain.change.Change;
import inc.yukawa.chain.base.core.domain.notification.Template;
import inc.yukawa.chain.base.core.domain.notification.TemplateFilter;
import inc.yukawa.chain.base.hibernate.repo.HibernateReactiveReadDao;

import jakarta.persistence.criteria.CriteriaBuilder;
import jakarta.persistence.criteria.Predicate;
import jakarta.persistence.criteria.Root;

import java.util.ArrayList;
import java.util.List;

import org.hibernate.reactive.mutiny.Mutiny;

public class TemplateReadDao extends HibernateReactiveReadDao<String, Template, TemplateFilter> {

    public TemplateReadDao(Mutiny.SessionFactory sessionFactory) {
        super(sessionFactory);
    }

    /**
     * Attributes the keyword search runs over; lang is not among them, so language is only
     * filtered by its exact-match condition.
     */
    public static final String[] SEARCH_FIELDS = {
            "id",
            "name",
            "shortName",
            "desc",
            "body"
    };
    
    
    @Override
    protected List<Predicate> withPredicates(TemplateFilter filter, Root<Template> root, CriteriaBuilder cb) {
        List<Predicate> predicates = new ArrayList<>();
        
        whereEquals(predicates, cb, root.get("id"), filter::getId);
        whereEquals(predicates, cb, root.get("name"), filter::getName);
        whereEquals(predicates, cb, root.get("shortName"), filter::getShortName);
        // The filter's description value is compared with the entity attribute named desc.
        whereEquals(predicates, cb, root.get("desc"), filter::getDescription);
        whereEquals(predicates, cb, root.get("lang"), filter::getLang);
        
        var changeFilter = filter.getChange();
        // The change sub-filter is optional; its user and date conditions are added only when it
        // is non-null.
        if(changeFilter != null){
            var changePath = root.<Change>get("change");
            whereEquals(predicates, cb, changePath.get("user"), changeFilter::getUser);
            // The date condition goes through whereBetween, not an equality match like the user
            // condition.
            whereBetween(predicates, cb, changePath.get("date"), changeFilter::getDate);
        }
        
        whereKeyword(predicates, cb, SEARCH_FIELDS, root, filter::getKeyword);
        return predicates;
    }

}
