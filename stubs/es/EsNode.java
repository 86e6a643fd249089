// Stand-in: starts a real Elasticsearch 6.8.23 node (cluster lcc-application, 127.0.0.1, transport
// 9300, HTTP 9200) for the project's runs and tests; stubs/run.sh runs it with stubs/es/pom.xml's
// classpath and the node's home folder as the only argument.
import java.util.Collections;

import org.elasticsearch.cli.Terminal;
import org.elasticsearch.common.settings.Settings;
import org.elasticsearch.node.InternalSettingsPreparer;
import org.elasticsearch.node.Node;
import org.elasticsearch.transport.Netty4Plugin;

public class EsNode {
	public static void main(String[] args) throws Exception {
		Settings settings = Settings.builder().put("cluster.name", "lcc-application").put("node.name", "es-stub")
				.put("network.host", "127.0.0.1").put("transport.port", 9300).put("http.port", 9200)
				.put("discovery.type", "single-node").put("path.home", args[0]).build();
		new Node(InternalSettingsPreparer.prepareEnvironment(settings, Terminal.DEFAULT, Collections.emptyMap(), null),
				Collections.singletonList(Netty4Plugin.class), true) {
			// Left empty, so the derived node name is not registered with the logger as
			// Elasticsearch's own startup does.
			@Override
			protected void registerDerivedNodeNameWithLogger(String nodeName) {
			}
		}.start();
		Thread.currentThread().join();
	}
}
