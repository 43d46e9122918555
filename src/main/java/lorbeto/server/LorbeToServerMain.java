/*
 * Boots the server by loading a Spring XML context, taken from the first argument or a classpath
 * default.
 */
package lorbeto.server;

import org.springframework.context.support.FileSystemXmlApplicationContext;

public class LorbeToServerMain {
	public static void main(String[] args) throws Exception {
		String xmlCtxPath;
		if (args.length == 0) {
			xmlCtxPath = "classpath:lorbeto/config/spring/server/applicationContext.xml";
		} else {
			xmlCtxPath = args[0];
		}
		if (xmlCtxPath.startsWith("/")) {
			xmlCtxPath = "file://" + xmlCtxPath;
		}
		System.out.println("Booting from " + xmlCtxPath);
		// The constructor loads and refreshes the context; no reference is kept.
		new FileSystemXmlApplicationContext(xmlCtxPath);
		// 讓 main thread 繼續保持 live
		for (;;) {
			Thread.sleep(5 * 60 * 1000);
		}
	}
}
