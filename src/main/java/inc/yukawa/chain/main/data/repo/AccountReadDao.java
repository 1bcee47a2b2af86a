/*
 * Reads accounts through criteria queries built from an AccountFilter. withFetch eagerly joins
 * role and group contexts, and withPredicates turns the set filter fields into predicates.
 */
package inc.yukawa.chain.main.data.repo;

import inc.yukawa.chain.base.hibernate.repo.HibernateReactiveReadDao;
import inc.yukawa.chain.security.domain.AccountEntity;
import inc.yukawa.chain.security.filter.AccountFilter;

import jakarta.persistence.criteria.CriteriaBuilder;
import jakarta.persistence.criteria.CriteriaQuery;
import jakarta.persistence.criteria.JoinType;
import jakarta.persistence.criteria.Predicate;
import jakarta.persistence.criteria.Root;

import java.util.ArrayList;
import java.util.List;

import org.hibernate.reactive.mutiny.Mutiny;

public class AccountReadDao extends HibernateReactiveReadDao<String, AccountEntity, AccountFilter> {

    public AccountReadDao(Mutiny.SessionFactory sessionFactory) {
        super(sessionFactory);
        // "fullAccount" is the same graph name that AccountWriteDao registers.
        setLoadGraphName("fullAccount");
    }

    @Override
    protected void withFetch(
        CriteriaQuery<?> query,
        Root<AccountEntity> root,
        AccountFilter filter
    ) {
        // Left joins keep accounts that have no role or group contexts; each chained fetch also
        // loads the nested collection of the context.
        root.fetch("roleContexts", JoinType.LEFT).fetch("roles", JoinType.LEFT);
        root.fetch("groupContexts", JoinType.LEFT).fetch("groups", JoinType.LEFT);
        // Fetching two collections multiplies rows: an account with 2 role contexts and 3 group
        // contexts yields 6 joined rows, and distinct collapses them back to one account.
        query.distinct(true);
    }

    @Override
    protected List<Predicate> withPredicates(
            AccountFilter filter,
            Root<AccountEntity> root,
            CriteriaBuilder cb
    ) {
        List<Predicate> predicates = new ArrayList<>();
        // Account
        whereEquals(predicates, cb, root.get("userId"),              filter::getUserId);
        whereEquals(predicates, cb, root.get("username"),            filter::getUsername);
        // Status
        var status = filter.getStatus();
        // The nested status fields are only considered when a status sub-filter is present;
        // otherwise no status field is constrained.
        if (status != null) {
            var path = root.get("status");
            whereEquals(predicates, cb, path.get("enabled"),                 status::getEnabled);
            whereEquals(predicates, cb, path.get("accountNonExpired"),       status::getAccountNonExpired);
            whereEquals(predicates, cb, path.get("accountNonLocked"),        status::getAccountNonLocked);
            whereEquals(predicates, cb, path.get("credentialsNonExpired"),   status::getCredentialsNonExpired);
        }
        // The range getter supplies the bounds for the password change date, which AccountWriteDao
        // sets on every password update.
        whereBetween(predicates, cb, root.get("passChangeDate"),     filter::getPassChangeDateRange);
        return predicates;
    }
}
