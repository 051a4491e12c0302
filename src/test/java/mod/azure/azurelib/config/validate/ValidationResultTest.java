/*
 * Checks the ValidationResult factories: ok carries class_2585.field_24366 and is ok, while warn
 * and error wrap the given text with WARNING or ERROR severity, and error is not ok.
 */
package mod.azure.azurelib.config.validate;

import static org.junit.jupiter.api.Assertions.*;

import org.junit.jupiter.api.Test;

import net.minecraft.class_2585;

class ValidationResultTest {
	@Test
	void okWarnAndError() {
		var ok = ValidationResult.ok();
		assertSame(class_2585.field_24366, ok.text());
		assertTrue(ok.isOk());
		var text = new class_2585("too big");
		assertEquals(new ValidationResult(NotificationSeverity.WARNING, text), ValidationResult.warn(text));
		assertEquals(new ValidationResult(NotificationSeverity.ERROR, text), ValidationResult.error(text));
		assertFalse(ValidationResult.error(text).isOk());
	}
}
