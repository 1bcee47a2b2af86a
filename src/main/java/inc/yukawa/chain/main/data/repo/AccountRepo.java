/*
 * Adds a password update to the generic account repository. The typed getters cast the DAOs handed
 * to the constructors, so they only work when those DAOs are AccountReadDao and AccountWriteDao;
 * setPass delegates to the write DAO after checking its input.
 */
package inc.yukawa.chain.main.data.repo;

import inc.yukawa.chain.base.hibernate.repo.JpaRepo;
import inc.yukawa.chain.base.hibernate.repo.JpaWriteDao;
import inc.yukawa.chain.base.mono.dao.MonoReadDao;
import inc.yukawa.chain.security.domain.AccountEntity;
import inc.yukawa.chain.security.filter.AccountFilter;

import java.util.Objects;
import java.util.function.Supplier;

import reactor.core.publisher.Mono;

public class AccountRepo extends JpaRepo<String, AccountEntity, AccountFilter> {

    public AccountRepo(
        MonoReadDao<String, AccountEntity, AccountFilter> readDao,
        JpaWriteDao<String, AccountEntity> writeDao
    ) {
        super(readDao, writeDao);
    }

    public AccountRepo(
        MonoReadDao<String, AccountEntity, AccountFilter> readDao,
        JpaWriteDao<String, AccountEntity> writeDao,
        Supplier<Mono<String>> callerSupplier
    ) {
        super(readDao, writeDao, callerSupplier);
    }

    public AccountReadDao getReadDao() {
        // Throws ClassCastException if the repository was built with a read DAO of another type.
        return (AccountReadDao) readDao;
    }

    public AccountWriteDao getWriteDao() {
        return (AccountWriteDao) writeDao;
    }

    public Mono<Integer> setPass(AccountEntity entity) {
        // These checks throw NullPointerException immediately at the call, before any Mono is
        // created, and name the missing part.
        Objects.requireNonNull(entity,            "entity");
        Objects.requireNonNull(entity.getUsername(), "username");
        Objects.requireNonNull(entity.getPassword(), "password");
        // AccountWriteDao.setPass is protected, and it is reachable here because both classes
        // share a package.
        return getWriteDao().setPass(entity);
    }
}
