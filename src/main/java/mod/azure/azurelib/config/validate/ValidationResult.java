/*
 * Pairs a notification severity with a message text; ok() returns one shared INFO result, warn and
 * error build new ones, and isOk defers to the severity's own check.
 */
package mod.azure.azurelib.config.validate;

import net.minecraft.class_2585;
import net.minecraft.class_5250;

public record ValidationResult(NotificationSeverity severity, class_5250 text) {

	private static final ValidationResult OK = new ValidationResult(NotificationSeverity.INFO, (class_5250) class_2585.field_24366);

	public static ValidationResult ok() {
		return OK;
	}

	public static ValidationResult warn(class_5250 text) {
		return new ValidationResult(NotificationSeverity.WARNING, text);
	}

	public static ValidationResult error(class_5250 text) {
		return new ValidationResult(NotificationSeverity.ERROR, text);
	}

	/**
	 * Whether a result counts as OK depends only on its severity, never on its text.
	 */
	public boolean isOk() {
		return severity.isOkStatus();
	}
}
