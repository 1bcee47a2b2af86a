/*
 * Write access to Setting entities keyed by String, with all persistence behaviour inherited from
 * the reactive Hibernate write base class.
 */
package inc.yukawa.chain.main.data.repo;

import inc.yukawa.chain.base.hibernate.repo.HibernateReactiveWriteDao;
import inc.yukawa.chain.modules.main.core.domain.setting.Setting;

import org.hibernate.reactive.mutiny.Mutiny;

public class SettingWriteDao extends HibernateReactiveWriteDao<String, Setting> {

    public SettingWriteDao(Mutiny.SessionFactory sessionFactory) {
        super(sessionFactory);
    }

}
