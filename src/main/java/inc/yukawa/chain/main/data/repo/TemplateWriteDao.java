/*
 * Write access to Template entities keyed by String, with all persistence behaviour inherited from
 * the reactive Hibernate write base class.
 */
package inc.yukawa.chain.main.data.repo;

import inc.yukawa.chain.base.core.domain.notification.Template;
import inc.yukawa.chain.base.hibernate.repo.HibernateReactiveWriteDao;

import org.hibernate.reactive.mutiny.Mutiny;

public class TemplateWriteDao extends HibernateReactiveWriteDao<String, Template> {

    public TemplateWriteDao(Mutiny.SessionFactory sessionFactory) {
        super(sessionFactory);
    }

}
