/*
 * Builds the Spring context from ExampleConfig and checks that each listed repository bean is a
 * JpaRepo. It then puts a Member through memberRepo and gets it back by its composite key.
 * Try-with-resources closes the context.
 */
package inc.yukawa.chain.main.data;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import inc.yukawa.chain.base.hibernate.repo.JpaRepo;
import inc.yukawa.chain.main.data.example.ExampleConfig;
import inc.yukawa.chain.modules.main.core.domain.group.Member;
import inc.yukawa.chain.modules.main.core.domain.group.MemberFilter;
import inc.yukawa.chain.modules.main.core.domain.group.MemberPK;

import java.util.UUID;

import org.junit.jupiter.api.Test;
import org.springframework.context.annotation.AnnotationConfigApplicationContext;

class RepoConfigTest {

    @Test
    @SuppressWarnings("unchecked")
    void contextHoldsEveryRepoAndStoresThroughThem() {
        try (var context = new AnnotationConfigApplicationContext(ExampleConfig.class)) {
            for (String name : new String[] {"userRepo", "groupRepo", "memberRepo", "AccountRepo", "templateRepo",
                    "settingRepo", "pushTokenRepo", "topicSubscriptionRepo"}) {
                assertTrue(context.getBean(name) instanceof JpaRepo, name);
            }
            JpaRepo<MemberPK, Member, MemberFilter> members = context.getBean("memberRepo", JpaRepo.class);
            // A random user id gives a key that was not stored before, so the put inserts a new
            // row.
            String userId = UUID.randomUUID().toString();
            members.put(new Member().setUserId(userId).setGroupName("staff").setOrgId("org")).block();
            // The get uses a new MemberPK equal to the stored key and must read back the org.
            assertEquals("org", members.get(new MemberPK(userId, "staff")).block().getOrgId());
        }
    }
}
