package huya.com.libcommon.monitor;

/**
 * A collector that times the stages of pages, by page name, and reports one metric per finished
 * page cycle.
 */
public interface IMonitorPage {
}
