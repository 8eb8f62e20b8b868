package ua.net.evvalin.chart.example;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.io.File;
import java.nio.file.Files;
import java.util.Scanner;

import org.junit.Test;

/**
 * The example's page, served by Jetty and loaded in headless Chromium, shows the chart's SVG with
 * one curve per series. Both examples (Vaadin 8 and Vaadin 6) run this test against their own page.
 */
public class ExampleIT {

	@Test
	public void thePageShowsOneCurvePerSeries() throws Exception {
		// --virtual-time-budget lets the page scripts run before --dump-dom prints the DOM to
		// stdout.
		final Process chromium = new ProcessBuilder(System.getProperty("chromium"), "--headless", "--no-sandbox",
			"--disable-gpu", "--disable-background-networking", "--disable-component-update", "--disable-sync",
			"--no-first-run", "--user-data-dir=" + Files.createTempDirectory("chromium"),
			"--virtual-time-budget=20000", "--dump-dom", System.getProperty("pageUrl"))
			.redirectError(new File("target/chromium.log")).start();
		final String page;
		try (Scanner scanner = new Scanner(chromium.getInputStream(), "UTF-8")) {
			// "\A" reads the whole output as one token. No output gives "".
			page = scanner.useDelimiter("\\A").hasNext() ? scanner.next() : "";
		}
		// Waiting only after reading keeps a full output pipe from blocking the browser.
		chromium.waitFor();
		assertTrue(page, page.contains("<svg class=\"fchart\""));
		// Limit -1 keeps trailing empty pieces, so pieces minus one counts every match.
		assertEquals(2, page.split("class=\"curve\"", -1).length - 1);
		assertTrue(page.contains(">Sales and costs</text>"));
	}
}
