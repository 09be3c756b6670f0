/*
 * Three moods of a rabbit; RabbitMoodSwitchMap gives each one a case number.
 */
package unnamed;

public enum RabbitMood {
    RABBIT_LAUGH,
    RABBIT_CRY,
    RABBIT_BORING
}
