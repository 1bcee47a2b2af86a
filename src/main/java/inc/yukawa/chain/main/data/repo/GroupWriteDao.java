/*
 * Write DAO for groups; it registers the "fullGroup" graph that GroupReadDao also loads.
 */
package inc.yukawa.chain.main.data.repo;

import inc.yukawa.chain.base.hibernate.repo.HibernateReactiveWriteDao;
import inc.yukawa.chain.modules.main.core.domain.group.Group;

import org.hibernate.reactive.mutiny.Mutiny;

public class GroupWriteDao extends HibernateReactiveWriteDao<String, Group> {

    public GroupWriteDao(Mutiny.SessionFactory sessionFactory) {
        super(sessionFactory);
        setGraphNames("fullGroup");
    }
}
