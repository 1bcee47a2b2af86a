/*
 * Writes accounts. setPass runs a criteria update that replaces the password of the account
 * matched by username, through the atomicMerge mechanism of the base write DAO.
 */
package inc.yukawa.chain.main.data.repo;

import inc.yukawa.chain.base.hibernate.repo.HibernateReactiveWriteDao;
import inc.yukawa.chain.security.domain.AccountEntity;

import jakarta.persistence.criteria.CriteriaBuilder;
import jakarta.persistence.criteria.CriteriaUpdate;
import jakarta.persistence.criteria.Root;

import java.time.Instant;

import org.hibernate.reactive.mutiny.Mutiny;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

import reactor.core.publisher.Mono;

public class AccountWriteDao extends HibernateReactiveWriteDao<String, AccountEntity> {

    private static final Logger LOG = LoggerFactory.getLogger(AccountWriteDao.class);

    public AccountWriteDao(Mutiny.SessionFactory sessionFactory) {
        super(sessionFactory);
        // Registers "fullAccount", the graph name AccountReadDao loads with.
        setGraphNames("fullAccount");
    }

    protected Mono<Integer> setPass(AccountEntity entity) {
        LOG.debug("[{}] setPass for {}", getClass().getSimpleName(), entity.getUsername());
        // The lambda adapts applySetPassCriteria to the callback atomicMerge expects; it receives
        // the entity, the update, its root and the builder.
        return atomicMerge(entity, (item, criteria, from, builder) ->
            applySetPassCriteria(item, criteria, from, builder));
    }

    protected void applySetPassCriteria(
        AccountEntity entity,
        CriteriaUpdate<AccountEntity> update,
        Root<AccountEntity> root,
        CriteriaBuilder cb
    ) {
        update.set(root.get("password"), entity.getPassword());
        // A new password also marks the credentials as not expired and stamps passChangeDate with
        // the current instant, which the read DAO's passChangeDate range filter then sees.
        update.set(root.get("status").get("credentialsNonExpired"), true);
        update.set(root.get("passChangeDate"), Instant.now());
        // Rows are matched on username, not on the entity key, so every row with that username is
        // updated.
        update.where(cb.equal(root.get("username"), entity.getUsername()));
    }
}
