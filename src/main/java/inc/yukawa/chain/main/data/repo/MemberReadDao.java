/*
 * Reads group memberships keyed by the composite MemberPK, with no fetch joins and only the filter
 * predicates below.
 */
package inc.yukawa.chain.main.data.repo;

import inc.yukawa.chain.base.hibernate.repo.HibernateReactiveReadDao;
import inc.yukawa.chain.modules.main.core.domain.group.Member;
import inc.yukawa.chain.modules.main.core.domain.group.MemberFilter;
import inc.yukawa.chain.modules.main.core.domain.group.MemberPK;

import jakarta.persistence.criteria.CriteriaBuilder;
import jakarta.persistence.criteria.Predicate;
import jakarta.persistence.criteria.Root;

import java.util.ArrayList;
import java.util.List;

import org.hibernate.reactive.mutiny.Mutiny;

public class MemberReadDao extends HibernateReactiveReadDao<MemberPK, Member, MemberFilter> {
    public MemberReadDao(Mutiny.SessionFactory sessionFactory) {
        super(sessionFactory);
    }
    @Override
    protected List<Predicate> withPredicates(
        MemberFilter filter,
        Root<Member> root,
        CriteriaBuilder cb
    ) {
        // User id, group name and org id are each matched by equality, so a filter can narrow
        // memberships by user, by group or by org.
        List<Predicate> predicates = new ArrayList<>();
        whereEquals(predicates, cb, root.get("userId"),      filter::getUserId);
        whereEquals(predicates, cb, root.get("groupName"),   filter::getGroupName);
        whereEquals(predicates, cb, root.get("orgId"),       filter::getOrgId);
        return predicates;
    }
}
