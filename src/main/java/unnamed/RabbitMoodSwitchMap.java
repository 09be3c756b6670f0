/*
 * Maps each RabbitMood ordinal to a case number from 1 to 3 for use in a switch. Each store is
 * wrapped, so a NoSuchFieldError leaves that slot at the array's default 0.
 */
package unnamed;

final class RabbitMoodSwitchMap {
    static final int[] rabbitMoodSwitchMap;

    static {
        rabbitMoodSwitchMap = new int[RabbitMood.values().length];
        try {
            rabbitMoodSwitchMap[RabbitMood.RABBIT_LAUGH.ordinal()] = 1;
        } catch (NoSuchFieldError e) {
        }
        try {
            rabbitMoodSwitchMap[RabbitMood.RABBIT_CRY.ordinal()] = 2;
        } catch (NoSuchFieldError e2) {
        }
        try {
            rabbitMoodSwitchMap[RabbitMood.RABBIT_BORING.ordinal()] = 3;
        } catch (NoSuchFieldError e3) {
        }
    }
}
