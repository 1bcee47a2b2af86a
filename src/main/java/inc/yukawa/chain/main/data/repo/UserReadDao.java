/*
 * Reads User entities through Hibernate Reactive, shaping each query and then completing each
 * loaded user. withFetch eagerly joins the person and its addresses into the query, and
 * withPredicates turns a UserFilter into criteria conditions on user, person, group, organisation
 * and change data. enrich then initialises the lazy group contexts and their groups on the
 * returned entity. The constructor selects the fullUser load graph, the same name UserWriteDao
 * sets.
 */
package inc.yukawa.chain.main.data.repo;

import inc.yukawa.chain.base.core.domain.change.Change;
import inc.yukawa.chain.base.hibernate.repo.HibernateReactiveReadDao;
import inc.yukawa.chain.modules.main.core.domain.user.User;
import inc.yukawa.chain.modules.main.core.domain.user.UserFilter;
import inc.yukawa.chain.security.domain.GroupContext;

import io.smallrye.mutiny.Multi;
import io.smallrye.mutiny.Uni;
import io.smallrye.mutiny.groups.UniJoin;

import jakarta.persistence.criteria.CriteriaBuilder;
import jakarta.persistence.criteria.CriteriaQuery;
import jakarta.persistence.criteria.JoinType;
import jakarta.persistence.criteria.ListJoin;
import jakarta.persistence.criteria.Predicate;
import jakarta.persistence.criteria.Root;
import jakarta.persistence.criteria.SetJoin;

import java.util.ArrayList;
import java.util.List;

import org.hibernate.reactive.mutiny.Mutiny;

public class UserReadDao extends HibernateReactiveReadDao<String, User, UserFilter> {

    public UserReadDao(Mutiny.SessionFactory sessionFactory) {
        super(sessionFactory);
        setLoadGraphName("fullUser");
    }

    /**
     * Keyword search attributes; the dotted entries name attributes reached through the person
     * association.
     */
    public static final String[] SEARCH_FIELDS = {
            "userId",
            "username",
            "person.firstName",
            "person.lastName",
            "person.email",
            "person.mobile",
            "person.phoneNumber"
    };

    @Override
    protected Uni<User> enrich(User entity, UserFilter filter) {
        // A missing entity yields a null item instead of a failure, and no lazy collection is
        // touched.
        if (entity == null) return Uni.createFrom().nullItem();
        // The entity itself is always a join member, so joinAll has at least one member even when
        // group loading is skipped.
        UniJoin.Builder<Object> builder = Uni.join().builder();
        builder.add(Uni.createFrom().item(entity));

        // load the lazy group contexts and their groups unless the filter opts out
        if (filter == null || Boolean.TRUE.equals(filter.getWithGroupContexts())) {

            // Runs only when no filter was given or its withGroupContexts flag is exactly TRUE; a
            // null or FALSE flag skips it. The outer fetch initialises groupContexts, call then
            // fetches each context's groups before passing the context on, and the collected list
            // is ignored.
            Uni<Object> listUni = Mutiny.fetch(entity.getGroupContexts()).flatMap(ctxs ->
                    Multi.createFrom().iterable(ctxs).call(gc -> Mutiny.fetch(gc.getGroups()))

                            .collect().asList()
            );

            builder.add(listUni);
        }

        // andCollectFailures waits for every member and fails with the gathered failures if any
        // member failed; on success the joined results are dropped and the original entity is
        // emitted.
        return builder.joinAll().andCollectFailures().replaceWith(entity);
    }

    @Override
    protected void withFetch(CriteriaQuery<?> query, Root<User> root, UserFilter filter) {
        // Fetch-joining person and then its addresses repeats the user row once per address, for
        // example three rows for three addresses, so distinct is set to return the user once.
        root.fetch("person", JoinType.LEFT)
                .fetch("addresses", JoinType.LEFT);
        query.distinct(true);
    }

    @Override
    protected List<Predicate> withPredicates(UserFilter filter, Root<User> root, CriteriaBuilder cb) {
        List<Predicate> predicates = new ArrayList<>();

        whereEquals(predicates, cb, root.get("userId"), filter::getUserId);
        whereEquals(predicates, cb, root.get("username"), filter::getUsername);
        whereEquals(predicates, cb, root.get("defaultOrgId"), filter::getDefaultOrgId);

        var personFilter = filter.getPersonFilter();
        // Person conditions are added only when a person sub-filter is present.
        if(personFilter != null){
            whereEquals(predicates, cb, root.get("person").<String>get("firstName"), personFilter::getFirstName);
            whereEquals(predicates, cb, root.get("person").<String>get("lastName"), personFilter::getLastName);
            whereEquals(predicates, cb, root.get("person").<String>get("companyName"), personFilter::getCompanyName);
            whereEquals(predicates, cb, root.get("person").<String>get("email"), personFilter::getEmail);
            whereEquals(predicates, cb, root.get("person").<String>get("phoneNumber"), personFilter::getPhoneNumber);
            whereEquals(predicates, cb, root.get("person").<String>get("mobile"), personFilter::getMobile);

            var phoneOrMobile = personFilter.getPhoneOrMobile();
            // phoneOrMobile matches either column: its two conditions are joined with OR into one
            // predicate, so a value X matches a person whose phoneNumber is X or whose mobile is
            // X.
            if(phoneOrMobile != null){
                List<Predicate> phoneOrMobilePredicates = new ArrayList<>();
                whereEquals(phoneOrMobilePredicates, cb, root.get("person").<String>get("phoneNumber"), personFilter::getPhoneOrMobile);
                whereEquals(phoneOrMobilePredicates, cb, root.get("person").<String>get("mobile"), personFilter::getPhoneOrMobile);
                predicates.add(cb.or(phoneOrMobilePredicates.toArray(new Predicate[0])));
            }

        }

        if (filter.getGroups() != null) {
            // Left joins from groupContexts to each context's groups set; a user matches when any
            // group in any of its contexts is in the filter's list.
            SetJoin<User,GroupContext> groupContextJoin = root.joinSet("groupContexts", JoinType.LEFT);
            SetJoin<GroupContext, String> groupsJoin = groupContextJoin.joinSet("groups", JoinType.LEFT);
            predicates.add(groupsJoin.in(filter.getGroups()));
        }

        if (filter.getOrgIds() != null) {
            // A user matches when any entry in its orgIds list is one of the filter's orgIds.
            ListJoin<User, String> orgIdsJoin = root.joinList("orgIds", JoinType.LEFT);
            predicates.add(orgIdsJoin.in(filter.getOrgIds()));
        }

        var changeFilter = filter.getChange();
        // Change conditions work the same way as in TemplateReadDao: user by equality, date
        // through whereBetween.
        if(changeFilter != null){
            var changePath = root.<Change>get("change");
            whereEquals(predicates, cb, changePath.get("user"), changeFilter::getUser);
            whereBetween(predicates, cb, changePath.get("date"), changeFilter::getDate);
        }

        whereKeyword(predicates, cb, SEARCH_FIELDS, root, filter::getKeyword);
        return predicates;
    }

}
