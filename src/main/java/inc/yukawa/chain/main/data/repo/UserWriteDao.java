/*
 * Write access to User entities that names the fullUser graph, gives person.addresses as a
 * property to skip when merging, and initialises the lazy group contexts and their groups on each
 * loaded user.
 */
package inc.yukawa.chain.main.data.repo;

import inc.yukawa.chain.base.hibernate.repo.HibernateReactiveWriteDao;
import inc.yukawa.chain.modules.main.core.domain.user.User;

import io.smallrye.mutiny.Multi;
import io.smallrye.mutiny.Uni;
import io.smallrye.mutiny.groups.UniJoin;

import java.util.List;

import org.hibernate.reactive.mutiny.Mutiny;

public class UserWriteDao extends HibernateReactiveWriteDao<String, User> {

    public UserWriteDao(Mutiny.SessionFactory sessionFactory) {
        super(sessionFactory);
        setGraphNames("fullUser");
    }
    
    /**
     * Returns the path of the person's addresses as the property to leave out when merging.
     */
    public List<String> mergeSkippedProps() {
        return List.of("person.addresses");
    }

    @Override
    protected Uni<User> enrichLoaded(User entity) {
        if (entity == null) return Uni.createFrom().nullItem();
        UniJoin.Builder<Object> builder = Uni.join().builder();
        builder.add(Uni.createFrom().item(entity));

        // load the lazy group contexts and their groups
        Uni<Object> listUni = Mutiny.fetch(entity.getGroupContexts()).flatMap(ctxs ->
                Multi.createFrom().iterable(ctxs)
                        .call(gc -> Mutiny.fetch(gc.getGroups()))
                        .collect().asList()
        );

        builder.add(listUni);

        // Fails with all collected failures if any fetch failed; otherwise the join results are
        // dropped and the loaded entity is emitted.
        return builder.joinAll().andCollectFailures().replaceWith(entity);
    }
}
