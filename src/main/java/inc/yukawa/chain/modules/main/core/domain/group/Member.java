/*
 * JPA entity linking a user to a group within an org. Its key is the pair of user id and group
 * name, mapped through MemberPK.
 */
package inc.yukawa.chain.modules.main.core.domain.group;

import inc.yukawa.chain.base.core.domain.Keyed;

import jakarta.persistence.Entity;
import jakarta.persistence.Id;
import jakarta.persistence.IdClass;

import lombok.Getter;
import lombok.Setter;

/**
 * A user's membership in a group.
 */
@Getter
@Setter
@Entity
@IdClass(MemberPK.class)
public class Member implements Keyed<MemberPK> {
    @Id
    private String userId;
    @Id
    private String groupName;
    private String orgId;

    @Override
    public MemberPK key() {
        // A new MemberPK is built on each call; its @Data equality compares both fields.
        return new MemberPK(userId, groupName);
    }
}
