/*
 * Write DAO for group memberships keyed by MemberPK; all behaviour comes from the base write DAO.
 */
package inc.yukawa.chain.main.data.repo;

import inc.yukawa.chain.base.hibernate.repo.HibernateReactiveWriteDao;
import inc.yukawa.chain.modules.main.core.domain.group.Member;
import inc.yukawa.chain.modules.main.core.domain.group.MemberPK;

import org.hibernate.reactive.mutiny.Mutiny;

public class MemberWriteDao extends HibernateReactiveWriteDao<MemberPK, Member> {
    public MemberWriteDao(Mutiny.SessionFactory sessionFactory) {
        super(sessionFactory);
    }
}
