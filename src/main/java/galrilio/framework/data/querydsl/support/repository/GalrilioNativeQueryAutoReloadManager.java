/*
 * Polls XML mapper resources on a background timer and re-parses any whose last-modified time
 * changes, loading their statements into the shared GalrilioConfiguration. The constructor starts
 * the timer, which checks at once and then every interval milliseconds, comparing each timestamp
 * with the one seen on the previous tick.
 */
package galrilio.framework.data.querydsl.support.repository;

import java.util.HashMap;
import java.util.Map;
import java.util.Timer;
import java.util.TimerTask;

import galrilio.framework.data.querydsl.builder.xml.XMLMapperBuilder;
import galrilio.framework.data.querydsl.session.GalrilioConfiguration;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.core.io.Resource;

/**
 * [GalrilioNativeQueryAutoReloadManager] Galrilio Native Query 오토 리로드 매니저
 *
 */
public class GalrilioNativeQueryAutoReloadManager {
    private static final Logger log = LoggerFactory.getLogger(GalrilioNativeQueryAutoReloadManager.class);

    /**
     * Poll period in milliseconds; the constructor always replaces this default, and
     * Timer.schedule throws IllegalArgumentException for zero or less.
     */
    private int interval = 5000;
    private Resource[] resources;
    private GalrilioConfiguration configuration;

    public GalrilioNativeQueryAutoReloadManager(Resource[] resources, GalrilioConfiguration configuration, int interval) {
        this.resources = resources;
        this.configuration = configuration;
        this.interval = interval;
        this.start();
    }

    void start() {

        TimerTask timerTask = new TimerTask() {
            // Last seen timestamp per resource, used only on the timer thread. A first sighting
            // only records the time, so nothing is parsed at startup; seen at 1000 and then 1200,
            // a file is parsed once.
            private Map<Resource, Long> map = new HashMap<>();

            @Override
            public void run() {
                isModified();
            }

            /**
             * 해당 파일이 변경되었는지 조사한다.
             */
            private void isModified() {
                if (resources != null) {
                    for(int i = 0 ; i < resources.length ; i++) {
                        findModifiedResource(resources[i]);
                    }
                }
            }

            /**
             * 해당 리소스가 변경되었는지 조사한다.
             * @param resource
             */
            private void findModifiedResource(Resource resource) {
                try {
                    long modified = resource.lastModified();
                    if(map.containsKey(resource)) {
                        long lastModified = map.get(resource);
                        // Any difference, even an older time, counts as a change. The time is
                        // stored before parsing, so a file that fails to parse is not retried
                        // until it changes again.
                        if (lastModified != modified) {
                            map.put(resource, modified);
                            XMLMapperBuilder xmlMapperBuilder = new XMLMapperBuilder(resource.getInputStream(), configuration, resource.toString());
                            xmlMapperBuilder.parse();
                            log.info("modified file : " + resource.getDescription());
                        }
                    } else {
                        map.put(resource, modified);
                    }
                } catch (Exception e) {
                    log.error("{}", e);
                }
            }
        };

        //running timer task as daemon thread
        Timer timer = new Timer(true);
        // A daemon timer does not keep the JVM alive on its own.
        timer.schedule(timerTask, 0, interval);
    }

}
