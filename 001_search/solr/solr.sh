#!/usr/bin/env bash
# Starts or stops the real Solr 4.10.4 server for the search part: SolrCloud with its embedded ZooKeeper,
# in Jetty 9.4 (jetty-runner), with the Solr home beside this script (home/, one collection "pubsearch").
#   bash 001_search/solr/solr.sh start|stop|status
# Settings (environment): SOLR_HOST (default 127.0.0.1), SOLR_PORT (8983; ZooKeeper listens on SOLR_PORT+1000),
# SOLR_RUN_DIR (war, jars, index data, log and pid; default 001_search/solr/target), SOLR_WAIT (seconds, 180),
# SOLR_JAVA_OPTS (default -Xmx512m). The war and jars are fetched with Maven.
set -euo pipefail

HERE=$(cd "$(dirname "$0")" && pwd)
HOST=${SOLR_HOST:-127.0.0.1}
PORT=${SOLR_PORT:-8983}
RUN=${SOLR_RUN_DIR:-$HERE/target}
WAIT=${SOLR_WAIT:-180}
COLLECTION=pubsearch
LIB=$RUN/lib
PIDFILE=$RUN/solr.pid
LOG=$RUN/solr.log
ARTIFACTS="org.apache.solr:solr:4.10.4:war org.eclipse.jetty:jetty-runner:9.4.57.v20241219
 org.slf4j:slf4j-api:1.7.36 org.slf4j:slf4j-jdk14:1.7.36 org.slf4j:jcl-over-slf4j:1.7.36"

fetch() {
  mkdir -p "$LIB"
  local a name
  for a in $ARTIFACTS; do
    IFS=: read -r _ name ver type <<<"$a"
    [ -f "$LIB/$name-$ver.${type:-jar}" ] && continue
    (cd "$LIB" && mvn -B org.apache.maven.plugins:maven-dependency-plugin:3.6.1:copy \
      -Dartifact="$a" -DoutputDirectory="$LIB") >"$RUN/fetch.log" 2>&1 || { cat "$RUN/fetch.log" >&2; return 1; }
  done
}

running() {
  [ -f "$PIDFILE" ] && kill -0 "$(cat "$PIDFILE")" 2>/dev/null
}

answers() {
  curl -sf -o /dev/null "http://$HOST:$PORT/solr/$COLLECTION/select?q=*:*&rows=0"
}

start() {
  if running; then echo "Solr already running (pid $(cat "$PIDFILE"))"; return 0; fi
  fetch
  mkdir -p "$RUN/home"
  cp -R "$HERE/home/." "$RUN/home/"
  local cp="$LIB/jetty-runner-9.4.57.v20241219.jar:$LIB/slf4j-api-1.7.36.jar:$LIB/slf4j-jdk14-1.7.36.jar:$LIB/jcl-over-slf4j-1.7.36.jar"
  # shellcheck disable=SC2086
  nohup java ${SOLR_JAVA_OPTS:--Xmx512m} -Dsolr.solr.home="$RUN/home" -Dhost="$HOST" -Djetty.port="$PORT" \
    -DzkRun -Dbootstrap_conf=true -DnumShards=1 -cp "$cp" org.eclipse.jetty.runner.Runner \
    --host "$HOST" --port "$PORT" --path /solr "$LIB/solr-4.10.4.war" >"$LOG" 2>&1 </dev/null &
  echo $! >"$PIDFILE"
  local i
  for ((i = 0; i < WAIT; i++)); do
    if answers; then
      echo "Solr answers at http://$HOST:$PORT/solr/$COLLECTION (ZooKeeper $HOST:$((PORT + 1000)), pid $(cat "$PIDFILE"), log $LOG)"
      return 0
    fi
    running || break
    sleep 1
  done
  echo "Solr did not start; last lines of $LOG:" >&2
  tail -n 40 "$LOG" >&2 || true
  stop
  return 1
}

stop() {
  if ! running; then rm -f "$PIDFILE"; echo "Solr not running"; return 0; fi
  local pid i
  pid=$(cat "$PIDFILE")
  kill "$pid"
  for ((i = 0; i < 30; i++)); do
    kill -0 "$pid" 2>/dev/null || break
    sleep 1
  done
  kill -0 "$pid" 2>/dev/null && kill -9 "$pid"
  rm -f "$PIDFILE"
  echo "Solr stopped"
}

case "${1:-}" in
  start) start ;;
  stop) stop ;;
  status) if running && answers; then echo "Solr running (pid $(cat "$PIDFILE"))"; else echo "Solr not running"; exit 1; fi ;;
  *) echo "usage: $0 start|stop|status" >&2; exit 2 ;;
esac
