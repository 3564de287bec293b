package huya.com.libcommon.glbarrage;

/**
 * Reads barrage commands and speeds. A command is "key=value" pairs joined by ';': kind (the shell
 * kind), color (#RRGGBB or a number) and duration (ms); what it doesn't give keeps the defaults.
 * A speed is a percentage of the normal speed (0 or less is normal); faster is shorter on screen.
 */
public class XXBarrageParser {

    public static final int DURATION_LANDSCAPE = 8500;
    public static final int DURATION_PORTRAIT = 6000;

    private static final XXBarrageParser sInstance = new XXBarrageParser();

    public static XXBarrageParser getInstance() {
        return sInstance;
    }

    /** {kind, color, duration}. */
    public int[] parseCmd(String cmd, int kind, int color, int duration) {
        int[] result = {kind, color, duration};
        if (cmd == null) {
            return result;
        }
        for (String part : cmd.split(";")) {
            int eq = part.indexOf('=');
            if (eq <= 0) {
                continue;
            }
            String key = part.substring(0, eq).trim();
            String value = part.substring(eq + 1).trim();
            try {
                switch (key) {
                    case "kind":
                        result[0] = Integer.parseInt(value);
                        break;
                    case "color":
                        result[1] = value.startsWith("#")
                                ? 0xFF000000 | Integer.parseInt(value.substring(1), 16)
                                : Integer.parseInt(value);
                        break;
                    case "duration":
                        result[2] = Integer.parseInt(value);
                        break;
                    default:
                        break;
                }
            } catch (NumberFormatException ignored) {
            }
        }
        return result;
    }

    public int getDurationFromSpeed(int speed, boolean landscape) {
        int base = landscape ? DURATION_LANDSCAPE : DURATION_PORTRAIT;
        if (speed <= 0) {
            return base;
        }
        int percent = Math.max(25, Math.min(400, speed));
        return base * 100 / percent;
    }
}
