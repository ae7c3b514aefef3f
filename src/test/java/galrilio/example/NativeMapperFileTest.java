/*
 * Boots the whole application once per test, with the native mapper XML written into a JUnit
 * temporary folder. The tests check that a running context picks up an edited mapper and that an
 * invalid mapper aborts startup. start points the native locations at that folder and sets the
 * reload interval to 100 ms. mapper wraps a body in the DTD-declared root with namespace reload.
 * value runs reload.value in a transaction and returns its single integer.
 */
package galrilio.example;

import static org.assertj.core.api.Assertions.assertThat;
import static org.assertj.core.api.Assertions.assertThatThrownBy;

import java.nio.file.Files;
import java.nio.file.Path;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;
import org.springframework.boot.builder.SpringApplicationBuilder;
import org.springframework.context.ConfigurableApplicationContext;
import org.springframework.transaction.PlatformTransactionManager;
import org.springframework.transaction.support.TransactionTemplate;
import org.xml.sax.SAXParseException;

/**
 * Starts the example application with its mapper files in a folder of the test's own.
 */
class NativeMapperFileTest {

    @TempDir
    Path folder;

    ConfigurableApplicationContext start() {
        return new SpringApplicationBuilder(ExampleApplication.class).run(
                "--galrilio.querydsl.native.locations=file:" + folder + "/*.xml",
                "--galrilio.querydsl.native.autoreload.interval=100");
    }

    static String mapper(String body) {
        return "<?xml version=\"1.0\"?>\n<!DOCTYPE querydsl SYSTEM \"querydsl-mapper.dtd\">\n"
                + "<querydsl namespace=\"reload\">" + body + "</querydsl>";
    }

    static Integer value(ConfigurableApplicationContext context) {
        ItemRepository items = context.getBean(ItemRepository.class);
        return new TransactionTemplate(context.getBean(PlatformTransactionManager.class)).execute(status -> {
            try {
                // The transaction callback cannot throw checked exceptions, so any exception from
                // nativeQuery is rethrown unchecked.
                return items.nativeQuery("reload.value", null, Integer.class).getSingleResult();
            } catch (Exception e) {
                throw new IllegalStateException(e);
            }
        });
    }

    @Test
    void aMapperFileEditedWhileTheApplicationRunsIsParsedAgain() throws Exception {
        Path file = Files.writeString(folder.resolve("reload.xml"), mapper("<query id=\"value\">select 1</query>"));
        try (ConfigurableApplicationContext context = start()) {
            assertThat(value(context)).isEqualTo(1);
            // Waits for three reload intervals before editing the file.
            Thread.sleep(300);
            Files.writeString(file, mapper("<query id=\"value\">select 2</query>"));
            // Moving the modification time ten seconds ahead ensures it differs from the time
            // recorded when the file was first loaded.
            file.toFile().setLastModified(System.currentTimeMillis() + 10_000);
            Integer value = 1;
            // Polls up to 50 times, 100 ms apart (about 5 seconds), and stops as soon as the value
            // is no longer 1.
            for (int tries = 0; tries < 50 && value == 1; tries++) {
                Thread.sleep(100);
                value = value(context);
            }
            assertThat(value).isEqualTo(2);
        }
    }

    @Test
    void aMapperFileThatBreaksTheDtdStopsTheStart() throws Exception {
        // The body uses a select element where the mapper uses query, which this test expects the
        // DTD to reject.
        Files.writeString(folder.resolve("broken.xml"), mapper("<select id=\"value\">select 1</select>"));
        // The failure must mention the file and have a SAX parse error as its root cause.
        assertThatThrownBy(this::start).hasStackTraceContaining("broken.xml").hasRootCauseInstanceOf(SAXParseException.class);
    }
}
