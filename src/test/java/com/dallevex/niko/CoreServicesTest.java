/*
 * Exercises two pieces that the app's start relies on, under a plain Application so
 * NiMoApplication's onCreate does not run. One is ServiceCenter's registration and lookup of
 * services by interface. The other is the watch-time table's DAO, queried by user and date. The
 * table is cleared before use because the database can hold rows from an earlier test.
 */
package com.dallevex.niko;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import com.duowan.ark.framework.service.AbsServiceRegister;
import com.duowan.ark.framework.service.AbsXService;
import com.duowan.ark.framework.service.ServiceCenter;

import huya.com.libdatabase.bean.WatchLivingTimeBean;
import huya.com.libdatabase.manager.DataBaseManager;
import huya.com.libdatabase.manager.WatchLivingTimeBeanDao;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/** The service registry and the database that the app's start sets up. */
@RunWith(RobolectricTestRunner.class)
@Config(application = android.app.Application.class)
public class CoreServicesTest {
    public interface Greeter {
        String greet();
    }

    /**
     * greet reports whether the registry started the service before handing it out.
     */
    public static class StartedGreeter extends AbsXService implements Greeter {
        @Override
        public String greet() {
            return isStarted() ? "started" : "not started";
        }
    }

    @Test
    public void registeredServiceIsMadeOnceAndStarted() {
        final List<String> failed = new ArrayList<>();
        // The map pairs interface names with implementation class names. The second entry names a
        // class that does not exist, so registering Runnable must fail once.
        ServiceCenter.registerServices(new AbsServiceRegister() {
            @Override
            public Map<String, String> getServicesMap() {
                Map<String, String> m = new HashMap<>();
                m.put(Greeter.class.getName(), StartedGreeter.class.getName());
                m.put(Runnable.class.getName(), "no.such.Impl");
                return m;
            }

            @Override
            public Map<Class<?>, String> getTestServicesMap() {
                return new HashMap<>();
            }

            @Override
            public void onRegisterSuccess(Class<?> serviceClass) {
            }

            @Override
            public void onRegisterFail(Class<?> serviceClass) {
                failed.add(serviceClass.getName());
            }
        });
        // A "started" answer shows that getService returns a started instance; the second lookup
        // must give back the same object.
        Greeter g = ServiceCenter.getService(Greeter.class);
        assertEquals("started", g.greet());
        assertSame(g, ServiceCenter.getService(Greeter.class));
        // Only the missing class failed, and its interface then has no service.
        assertEquals(1, failed.size());
        assertNull(ServiceCenter.getService(Runnable.class));
    }

    @Test
    public void watchTimeRowsAreFoundByDayAndUser() {
        DataBaseManager.init(RuntimeEnvironment.getApplication(), true);
        WatchLivingTimeBeanDao dao = DataBaseManager.getInstance().getDaoSession().getWatchLivingTimeBeanDao();
        dao.deleteInTx(dao.queryBuilder().list()); // the database outlives a test that opened it first
        WatchLivingTimeBean a = new WatchLivingTimeBean();
        a.setUserUdbId(7);
        // The date holds quotes and OR; the lookup below must still find this row by that exact
        // text together with user 7.
        a.setDate("2024-01-02' OR '1'='1");
        a.setTime(100);
        dao.insert(a);
        WatchLivingTimeBean b = new WatchLivingTimeBean();
        b.setUserUdbId(8);
        b.setDate("2024-01-02");
        b.setTime(5);
        dao.insert(b);

        WatchLivingTimeBean found = dao.queryBuilder().where(WatchLivingTimeBeanDao.Properties.Date.eq("2024-01-02' OR '1'='1"),
                WatchLivingTimeBeanDao.Properties.UserUdbId.eq(7)).uniqueOrThrow();
        // 100 plus 50 is written back with update, so the reread for user 7 must give 150.
        found.setTime(found.getTime() + 50);
        dao.update(found);
        assertEquals(150, dao.queryBuilder().where(WatchLivingTimeBeanDao.Properties.UserUdbId.eq(7)).list().get(0).getTime());
        try {
            // User 9 has no row, so uniqueOrThrow throws an IllegalStateException whose message
            // reports found 0.
            dao.queryBuilder().where(WatchLivingTimeBeanDao.Properties.UserUdbId.eq(9)).uniqueOrThrow();
            throw new AssertionError("no row must throw");
        } catch (IllegalStateException expected) {
            assertTrue(expected.getMessage().contains("found 0"));
        }
        // Deleting user 8's rows in one transaction must leave none for that user.
        dao.deleteInTx(dao.queryBuilder().where(WatchLivingTimeBeanDao.Properties.UserUdbId.eq(8)).list());
        assertTrue(dao.queryBuilder().where(WatchLivingTimeBeanDao.Properties.UserUdbId.eq(8)).list().isEmpty());
    }
}
