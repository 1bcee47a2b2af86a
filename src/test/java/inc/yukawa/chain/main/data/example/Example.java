/*
 * Shows the repositories in use by putting two users and two groups of the org "example", then
 * printing what find returns for that org. Each put blocks, so every write finishes before the
 * finds run. blockLast waits until each find's stream has printed everything, before the
 * try-with-resources block closes the context. Each printed user shows the change user stamped by
 * ExampleConfig's caller supplier, and each group shows its display name and roles.
 */
package inc.yukawa.chain.main.data.example;

import inc.yukawa.chain.base.hibernate.repo.JpaRepo;
import inc.yukawa.chain.modules.main.core.domain.group.Group;
import inc.yukawa.chain.modules.main.core.domain.group.GroupFilter;
import inc.yukawa.chain.modules.main.core.domain.group.GroupInfo;
import inc.yukawa.chain.modules.main.core.domain.user.User;
import inc.yukawa.chain.modules.main.core.domain.user.UserFilter;

import java.util.Set;

import org.springframework.context.annotation.AnnotationConfigApplicationContext;

/**
 * Puts a few users and groups of the org "example", finds them back by a filter and prints them.
 */
public class Example {

    @SuppressWarnings("unchecked")
    public static void main(String[] args) {
        try (var context = new AnnotationConfigApplicationContext(ExampleConfig.class)) {
            JpaRepo<String, User, UserFilter> users = context.getBean("userRepo", JpaRepo.class);
            JpaRepo<String, Group, GroupFilter> groups = context.getBean("groupRepo", JpaRepo.class);

            // The user ids "example-alice" and "example-bob" differ from the usernames "alice" and
            // "bob". Both users share the default org that the later find filters on.
            for (String name : new String[] {"alice", "bob"}) {
                users.put(new User().setUserId("example-" + name).setUsername(name).setDefaultOrgId("example")).block();
            }
            groups.put(new Group().setName("example-admins").setOrgId("example").setRoles(Set.of("ADMIN"))
                    .setInfo(new GroupInfo().setName("Admins"))).block();
            groups.put(new Group().setName("example-staff").setOrgId("example").setRoles(Set.of("USER", "READER"))
                    .setInfo(new GroupInfo().setName("Staff"))).block();

            // The output order is whatever the repository returns.
            users.find(new UserFilter().setDefaultOrgId("example")).doOnNext(u -> System.out.println(
                    "user " + u.getUserId() + " " + u.getUsername() + ", changed by " + u.getChange().getUser())).blockLast();
            groups.find(new GroupFilter().setOrgId("example")).doOnNext(g -> System.out.println(
                    "group " + g.getName() + " (" + g.getInfo().getName() + ") roles " + g.getRoles())).blockLast();
        }
    }
}
