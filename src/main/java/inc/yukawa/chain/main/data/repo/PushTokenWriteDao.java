/*
 * Write DAO for push tokens keyed by String; all behaviour comes from the base write DAO.
 */
package inc.yukawa.chain.main.data.repo;

import inc.yukawa.chain.base.hibernate.repo.HibernateReactiveWriteDao;
import inc.yukawa.chain.modules.main.core.domain.push.PushToken;

import org.hibernate.reactive.mutiny.Mutiny;

public class PushTokenWriteDao extends HibernateReactiveWriteDao<String, PushToken> {
    public PushTokenWriteDao(Mutiny.SessionFactory sessionFactory) {
        super(sessionFactory);
    }
}
