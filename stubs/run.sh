#!/bin/bash
# Stand-ins: real Elasticsearch 6.8.23, HBase 2.5.10, Kafka 3.9.1 and SolrCloud 5.5.5 servers from
# Maven Central, on loopback only, each with the classpath of its own pom under stubs/.
#   bash stubs/run.sh          starts each one not yet running and waits until it is ready
#   bash stubs/run.sh CMD...   the same, runs CMD, then stops those that this call started
#   bash stubs/run.sh stop     stops those that an earlier call left running
# Logs and data are under target/stubs/.
cd "$(dirname "$0")/.."
S=$PWD/stubs T=$PWD/target/stubs STARTED=
mkdir -p "$T"

stop() {
	for name in "$@"; do
		[ -f "$T/$name.pid" ] || continue
		pid=$(cat "$T/$name.pid")
		kill "$pid" 2>/dev/null
		for i in $(seq 60); do kill -0 "$pid" 2>/dev/null || break; sleep 1; done
		kill -9 "$pid" 2>/dev/null
		rm -f "$T/$name.pid"
	done
}
if [ "$1" = stop ]; then stop es hbase kafka solr; exit; fi

# start NAME PORT JAVA-ARGS...: runs java in target/stubs/NAME unless PORT is taken
start() {
	local name=$1 port=$2
	shift 2
	if (echo > "/dev/tcp/127.0.0.1/$port") 2>/dev/null; then echo "$name: port $port in use, taken as running"; return; fi
	mvn -B -q -f "$S/$name/pom.xml" dependency:build-classpath -Dmdep.outputFile="$T/$name.cp" || exit 1
	mkdir -p "$T/$name"
	rm -f "$T/$name.log"
	[ "$name" = solr ] && rm -rf "$T/solr/zoo_data" && cp -r "$S/solr/home/." "$T/solr"
	[ "$name" = kafka ] && (cd "$T/kafka" && java -cp "$(cat "$T/kafka.cp")" kafka.tools.StorageTool format -g \
		-t cxivVaNPREyKjdDJYWFOhA -c "$S/kafka/server.properties" > "$T/kafka-format.log" 2>&1)
	(cd "$T/$name" && exec java -Xmx768m -cp "$S/$name:$(cat "$T/$name.cp")" "$@" > "$T/$name.log" 2>&1) &
	echo $! > "$T/$name.pid"
	STARTED="$STARTED $name"
}

# ready NAME CHECK: waits until CHECK succeeds, at most 5 minutes
ready() {
	local name=$1
	for i in $(seq 300); do
		eval "$2" && echo "$name: ready" && return
		[ -f "$T/$name.pid" ] && ! kill -0 "$(cat "$T/$name.pid")" 2>/dev/null && break
		sleep 1
	done
	echo "$name: not ready, see $T/$name.log"
	tail -20 "$T/$name.log"
	stop $STARTED
	exit 1
}

start es 9200 "$S/es/EsNode.java" "$T/es"
start hbase 2181 org.apache.hadoop.hbase.master.HMaster -D hbase.tmp.dir="$T/hbase" \
	-D hbase.unsafe.stream.capability.enforce=false -D hbase.master.info.port=-1 -D hbase.regionserver.info.port=-1 \
	-D hbase.master.wait.on.regionservers.maxtostart=1 start
start kafka 9092 kafka.Kafka "$S/kafka/server.properties"
start solr 8983 -DzkRun -Dbootstrap_conf=true org.apache.solr.client.solrj.embedded.JettySolrRunner
ready es "curl -sf '127.0.0.1:9200/_cluster/health?wait_for_status=yellow&timeout=1s' > /dev/null"
ready hbase "grep -q 'Master has completed initialization' '$T/hbase.log' 2> /dev/null"
ready kafka "grep -q 'Kafka Server started' '$T/kafka.log' 2> /dev/null"
ready solr "grep -q 'publishing state=active' '$T/solr.log' 2> /dev/null"

[ $# = 0 ] && exit
trap 'stop $STARTED' EXIT
"$@"
