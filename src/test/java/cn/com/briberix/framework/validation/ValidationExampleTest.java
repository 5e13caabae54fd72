package cn.com.briberix.framework.validation;

import static org.junit.Assert.assertEquals;

import java.io.ByteArrayOutputStream;
import java.io.PrintStream;

import org.junit.Test;

public class ValidationExampleTest {

	/** V2: the runnable example prints the two errors its validator records. */
	@Test
	public void examplePrintsTwoErrors() throws Exception {
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		PrintStream console = System.out;
		System.setOut(new PrintStream(out, true, "UTF-8"));
		try {
			test.main(new String[0]);
		} finally {
			System.setOut(console);
		}
		assertEquals("{11111=您错了拉!, 22222=您错了拉1!}", out.toString("UTF-8").trim());
	}
}
