#!/bin/sh
# Runs a command against a fresh server stand-in: stubs/server/with-server.sh mvn -B test
# Starts server.py on 127.0.0.1:${PORT:-8765} with a new state dir, waits until it listens, runs the command,
# stops the server and exits with the command's exit code. The command gets SERVER_URL and SMS_LOG (the codes sent).
dir=$(cd "$(dirname "$0")" && pwd)
port=${PORT:-8765}
state=$(mktemp -d "${TMPDIR:-/tmp}/server-state.XXXXXX")
SMS_LOG="$state/sms.log" python3 "$dir/server.py" "$port" "$state" >"$state/server.out" 2>&1 &
pid=$!
i=0
until grep -q "listening" "$state/server.out"; do
    i=$((i + 1))
    if [ $i -gt 100 ] || ! kill -0 $pid 2>/dev/null; then
        echo "server stand-in did not start:" >&2; cat "$state/server.out" >&2
        kill $pid 2>/dev/null; exit 1
    fi
    sleep 0.1
done
SERVER_URL="http://127.0.0.1:$port" SMS_LOG="$state/sms.log" "$@"
rc=$?
[ $rc -eq 0 ] || { echo "--- server stand-in output:" >&2; tail -n 20 "$state/server.out" >&2; }
kill $pid 2>/dev/null
wait $pid 2>/dev/null
rm -rf "$state"
exit $rc
