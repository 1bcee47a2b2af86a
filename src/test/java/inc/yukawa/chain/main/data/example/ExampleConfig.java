package inc.yukawa.chain.main.data.example;

import inc.yukawa.chain.main.data.config.RepoConfigBase;

import jakarta.persistence.Persistence;

import java.util.function.Supplier;

import org.hibernate.reactive.mutiny.Mutiny;
import org.springframework.context.annotation.Bean;
import org.springframework.context.annotation.Configuration;

import reactor.core.publisher.Mono;

/**
 * The caller's configuration: the repositories of RepoConfigBase on the "chain" persistence unit,
 * with the changes stamped by the caller "example".
 */
@Configuration
public class ExampleConfig extends RepoConfigBase {

    public static final String CALLER = "example";

    @Bean
    public Mutiny.SessionFactory sessionFactory() {
        return Persistence.createEntityManagerFactory("chain").unwrap(Mutiny.SessionFactory.class);
    }

    @Bean("chain.callerSupplier")
    public Supplier<Mono<String>> callerSupplier() {
        return () -> Mono.just(CALLER);
    }
}
